package com.tellevel.icloud.common.console;

/**
 * <p/>
 * Console support
 *
 */
public interface ConsoleSupport {

    /**
     * command regex for invoking programmatically.
     *
     * @return java.lang.String
     */
    String commandRegex();

    /**
     * real execute do.
     *
     * @param argsArray command arguments array string
     * @return java.lang.String
     */
    String execute(String[] argsArray);
}
