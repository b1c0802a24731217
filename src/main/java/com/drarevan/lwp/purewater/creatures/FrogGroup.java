/*
 * Keeps a pool of Frog creatures cut from a single 128×256-tile sheet. The pool can only grow, and
 * feeding has no effect.
 */
package com.drarevan.lwp.purewater.creatures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FrogGroup extends CreatureGroup {

    public FrogGroup(int index, int population) {
        super(index, population, 1.0f);
    }

    @Override
    public void setPopulation(int count, float scale) {
        if (population != count) {
            if (count > population) {
                int diff = count - population;
                int lx = Gdx.graphics.getWidth();
                int ly = Gdx.graphics.getHeight();

                for (int i = 0; i < diff; i++) {
                    Frog frog = new Frog(((float) Math.random()*lx) / 2, (ly / 2), frames);
                    creatures.add(frog);
                }
            }
            population = count;
        }

    }

    @Override
    public void feed(int count, int offset, float scale) {

    }

    @Override
    protected void loadFrames() {
        texture = new Texture(Gdx.files.internal("data/frog-0" + index + ".cim"), true);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Tiles are flattened row by row into frames, so the animation plays them left to right,
        // top to bottom.
        TextureRegion[][] tmp = TextureRegion.split(texture, 128, 256);
        int rows = tmp.length;
        int columns = tmp[0].length;

        frames = new TextureRegion[columns * rows];

        int index = 0;
        for(int ia = 0; ia < rows; ia++){
            for(int ib = 0; ib < columns; ib++){
                frames[index] = tmp[ia][ib];
                index++;
            }
        }
    }
}
