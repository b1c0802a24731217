/*
 * Holds one kind of creature built from a single sprite sheet. Subclasses load the frames, grow
 * the creature list in setPopulation and decide what feed does. GroupManager reads and writes
 * count alongside population.
 */
package com.drarevan.lwp.purewater.creatures;

import java.util.LinkedList;
import java.util.List;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 *     Base for creature groups
 */
public abstract class CreatureGroup {

    protected Texture texture;
    protected TextureRegion[] frames;

    protected List<Creature> creatures;

    protected int population;
    /**
     * Number of creatures GroupManager treats as live when it sends touches; it is set from
     * outside, apart from population.
     */
    protected int count;
    protected int index;

    protected float scale;

    /**
     * population starts at 0 and the frames are loaded before setPopulation, so the subclass
     * creates the full requested number of creatures using ready frames. this.scale is set first,
     * so that first call sees no scale change.
     */
    public CreatureGroup(int index, int population, float scale)
    {
        this.index = index;
        this.population = 0;
        this.scale = scale;

        creatures = new LinkedList<Creature>();
        loadFrames();
        setPopulation(population, scale);
    }

    public int getPopulation() {
        return population;
    }

    public abstract void setPopulation(int population, float scale);

    public abstract void feed(int count, int offset, float scale);

    public List<Creature> getCreatures() {
        return creatures;
    }

    protected abstract void loadFrames();
    protected TextureRegion[] getFrames() {return  frames;}

}
