package com.jaldeza.genericapp.classes;

/**
 * Generic callback receiving any number of arguments.
 */
public interface Callback2
{
    /**
     * Arguments arrive untyped; caller and implementation must agree on their count, order and
     * types.
     */
    public void run(Object... args);
}
