package com.tellevel.icloud.bootstrap;

/**
 * A unit of the program's start.
 */
public interface Executor {

    void execute();
}
