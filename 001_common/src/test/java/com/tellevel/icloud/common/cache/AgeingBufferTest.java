package com.tellevel.icloud.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AgeingBufferTest {

    @Test
    public void entryIsGotUntilItsTimeToLiveHasPassed() throws Exception {
        AgeingBuffer<String> buffer = new AgeingBuffer<String>(4, 200);
        buffer.put("key", "value");
        assertEquals("value", buffer.get("key"));
        Thread.sleep(300);
        assertNull(buffer.get("key"));
    }
}
