/*
 * Owns the array of creature groups, one per index, and creates or updates them from per-index
 * counts. The frog, fish and tortoise init methods all share that same array. A slot that is
 * already filled is updated through its own type's setPopulation or feed. touchAll sends a touch
 * to the first count creatures of each group.
 */
package com.drarevan.lwp.purewater.creatures;

import java.util.List;

public class GroupManager {

    private CreatureGroup[] groups;

    public void touchAll(int x, int y, float x1, float y1){
        //for each group
        for (int g = 0; g < groups.length; g++) {
            if (groups[g] != null) {
                //for this type of creature
                int count = groups[g].count;
                if (count > 0)
                {
                    List<Creature> creatures = groups[g].getCreatures();
                    for(int i1 = 0; i1 < count; i1++)
                    {
                        creatures.get(i1).onTouch(x, y, x1, y1);
                    }
                }
            }
        }

    }

    public void initFrogs(int[] groupCount)
    {
        if(groups == null)
            groups = new CreatureGroup[groupCount.length];

        for (int g = 0; g < groupCount.length; g++)
        {

            if (groups[g] == null)
            {
                groups[g] = new FrogGroup(g, groupCount[g]);
            }
            else
                groups[g].setPopulation(groupCount[g], 1.0f);
            // Clamped so a negative request leaves nothing to touch.
            groups[g].count = Math.max(0, groupCount[g]);
        }
    }

    public void initFish(int[] groupCount, int[] offset, float[] scale)
    {
        if(groups == null)
            groups = new CreatureGroup[groupCount.length];

        for(int g = 0; g < groupCount.length; g++)
        {
            if (groups[g] == null)
            {
                groups[g] = new FishGroup(g, groupCount[g], scale[g]);
                groups[g].count = Math.max(0, groupCount[g]);
            }
            else
            {
                groups[g].feed(groupCount[g], offset[g], scale[g]);
                // Equals the population that feed just set, so touchAll covers hidden fish too.
                groups[g].count = groupCount[g] + offset[g];
            }
        }
    }

    public CreatureGroup[] getGroups(){
        return groups;
    }

    public void initTortoises(int[] groupCount)
    {
        if(groups == null)
            groups = new CreatureGroup[groupCount.length];

        for (int g = 0; g < groupCount.length; g++)
        {

            if (groups[g] == null)
            {
                groups[g] = new TortoisePool(g, groupCount[g]);
            }
            else
                groups[g].setPopulation(groupCount[g], 1.0f);
            groups[g].count = Math.max(0, groupCount[g]);
        }
    }
}
