/*
 * Executes startup by loading, through Spring's ContextSingletonBeanFactoryLocator, the shared
 * bean factory registered under the axonApplicationContext key.
 */
package com.tellevel.icloud.common;

import com.tellevel.icloud.bootstrap.Executor;

import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public final class MainExecutor implements Executor {

    public static final String FACTORY_KEY = "axonApplicationContext";

    public void execute() {
        ContextSingletonBeanFactoryLocator.getInstance().useBeanFactory(FACTORY_KEY);
    }

}
