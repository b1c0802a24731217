/*
 * Sends touches to every creature the spawner produced. setManager must run before getCreatures or
 * onTouch, because the spawner is only built there from the manager's groups, with scale 0.5.
 */
package com.drarevan.lwp.purewater.creatures;

import java.util.List;

/**
 *     Controller for the creatures
 */
public class CreatureSystem {
    private Spawner spawner;
    private GroupManager manager;

    public List<Creature> getCreatures() {
        return spawner.getCreatures();
    }

    public void onTouch(int x, int y, float x1, float y1) {
        List<Creature> creatures = getCreatures();
        for(int i = 0; i < creatures.size(); i++){
            creatures.get(i).onTouch(x, y, x1, y1);
        }
    }

    public void setManager(GroupManager manager) {
        this.manager = manager;
        spawner = new Spawner(manager.getGroups(), 0.5f);
    }
}
