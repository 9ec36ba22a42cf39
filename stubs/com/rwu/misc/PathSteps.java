// Stand-in for the maker's library class com.rwu.misc.PathSteps (no registry serves it).
package com.rwu.misc;

import java.util.ArrayList;

/**
 * Path of steps, each an element name and its index among the same-name siblings.
 */
public class PathSteps
{
    private final ArrayList<Pair<String, Integer>> steps = new ArrayList<Pair<String, Integer>>();

    public PathSteps()
    {
    }

    /** Deep copy: changing a step of the copy leaves the original alone. */
    public PathSteps(PathSteps other)
    {
        for (Pair<String, Integer> step : other.steps)
            addStep(step.first, step.second);
    }

    public void addStep(String name, int index)
    {
        steps.add(new Pair<String, Integer>(name, index));
    }

    public int size()
    {
        return steps.size();
    }

    public Pair<String, Integer> get(int i)
    {
        return steps.get(i);
    }

    /** Drops the last step. */
    public void pop()
    {
        steps.remove(steps.size() - 1);
    }
}
