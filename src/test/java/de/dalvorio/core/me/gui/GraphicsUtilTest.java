package de.dalvorio.core.me.gui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GraphicsUtilTest {

    @Test
    public void aCharWiderThanTheLineGetsALineOfItsOwn() {
        // every char is 10 px wide, the line only 5 px
        assertEquals(Arrays.asList("a", "b", "c"), GraphicsUtil.breakText(null, "abc", 5, s -> s.length() * 10));
    }
}
