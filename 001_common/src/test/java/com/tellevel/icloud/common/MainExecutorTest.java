package com.tellevel.icloud.common;

import static org.junit.Assert.assertNotNull;

import com.tellevel.icloud.common.console.Console;
import com.tellevel.icloud.common.ftp.FtpChannelConsoleSupport;
import com.tellevel.icloud.common.httpclient.HttpClientTemplate;

import org.junit.Test;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class MainExecutorTest {

    @Test
    public void executeBuildsTheSharedContextWithTheScannedBeans() {
        new MainExecutor().execute();

        BeanFactory context = ContextSingletonBeanFactoryLocator.getInstance().useBeanFactory(MainExecutor.FACTORY_KEY).getFactory();
        assertNotNull(context.getBean(FtpChannelConsoleSupport.class));
        assertNotNull(context.getBean(HttpClientTemplate.class));
        assertNotNull(context.getBean(Console.class));
    }
}
