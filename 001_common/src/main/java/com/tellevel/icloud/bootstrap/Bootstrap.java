package com.tellevel.icloud.bootstrap;

import com.tellevel.icloud.common.MainExecutor;

/**
 * The program's start.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void main(String[] args) {
        new MainExecutor().execute();
    }
}
