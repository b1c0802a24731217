/*
 * Builds a list of Fish from the groups' frames, all sharing one heading, and hands the list to
 * CreatureSystem.
 */
package com.drarevan.lwp.purewater.creatures;

import java.util.LinkedList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Spawner {
    private CreatureGroup[] groups;
    protected List<Creature> creatures;

    private int count;
    private float heading = 30.0f;
    private int groupIndex;

    public Spawner(CreatureGroup[] groups, float scale){
        count = 0;
        groupIndex = 0;

        this.groups = groups;
        creatures = new LinkedList<Creature>();

        int lx = Gdx.graphics.getWidth();
        int ly = Gdx.graphics.getHeight();

        spawn(lx, ly, scale);
    }

    /**
     * Places the fish in a diagonal line from the screen centre, each 20 px further in x and 10 px
     * further in y. The loop runs while numberCreated is below count, and every fish uses the
     * frames of groups[groupIndex].
     */
    private void spawn(float lx, float ly, float scale)
    {
        int numberCreated = 0;
        float yOffset = 0, xOffset = 0;
        //get TextureRegion[]
        while (numberCreated < count )
        {
            TextureRegion[] groupFrames = groups[groupIndex].getFrames();
            Fish fish = new Fish(heading, (lx / 2) + xOffset, (ly / 2) + yOffset, groupFrames, scale);
            creatures.add(fish);
            numberCreated++;
            yOffset += 10;
            xOffset += 20;
        }
    }

    protected List<Creature> getCreatures() {
        return creatures;
    }
}
