/*
 * Keeps a pool of Fish drawn from one sprite sheet. setPopulation only adds fish and rescales all
 * of them, feed hides the last offset fish, and loadFrames builds the mirrored frame table that
 * Creature.nextFrame indexes.
 */
package com.drarevan.lwp.purewater.creatures;

import static com.drarevan.lwp.purewater.SettingsActivity.lastFishIndex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarevan.lwp.purewater.ScreenConfig;

public class FishGroup extends CreatureGroup
{
    public FishGroup(int index, int population, float scale) {
        super(index, population, scale);
    }

    /**
     * Only grows the list. A smaller count just lowers population and leaves the extra fish in it.
     * New fish start at a random x in the left half, at mid-height.
     */
    @Override
    public void setPopulation(int count, float scale) {

        if (population != count) {
            if (count > population) {

                int diff = count - population;
                int lx = Gdx.graphics.getWidth();
                int ly = Gdx.graphics.getHeight();

                for (int i = 0; i < diff; i++) {
                    Fish fish = new Fish(((float) Math.random()*lx) / 2, (ly / 2), frames, scale);
                    creatures.add(fish);
                }
            }
            population = count;
        }
        //Handle Scale
        if (this.scale != scale) {
            for (int id = 0; id < creatures.size(); id++) {
                Creature creature = creatures.get(id);
                creature.setScale(scale);
            }
            this.scale = scale;
        }
    }

    @Override
    public void feed(int count, int offset, float scale)
    {
        // Example: count 5 with offset 2 makes population 7, and fish 5 and 6 (id + 2 ≥ 7) are
        // hidden.
        setPopulation(count + offset, scale);

        for (int id = 0; id < population; id++) {

            Creature creature = creatures.get(id);

            if (id + offset >= population ) {
                creature.setHidden(true);
                // A hidden fish keeps its position in orbit mode or while it is orbiting.
                // Otherwise it is parked at (-100, -100), off screen.
                if (lastFishIndex >= 0 || creature.phase >= 0)
                    continue;

                creature.position.x = -100;
                creature.position.y = -100;
            }
            else {
                creature.setHidden(false);
            }
        }
    }

    @Override
    protected void loadFrames() {
        texture = new Texture(Gdx.files.internal("data/fish-0" + index + ".cim"), true);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion[][] tmp = TextureRegion.split(texture, ScreenConfig.getTileSize(), ScreenConfig.getTextureSize());
        int rows = tmp.length;
        int columns = tmp[0].length;

        // every frame is stored twice, the second copy mirrored from index 63 downwards
        frames = new TextureRegion[columns * rows * 2];

        for(int ia = 0; ia < rows; ia++){
            for(int ib = 0; ib < columns; ib++){
                frames[ia * columns + ib] = tmp[ia][ib];
                frames[63 - (ia * columns + ib)] = tmp[ia][ib];
            }
        }
    }
}
