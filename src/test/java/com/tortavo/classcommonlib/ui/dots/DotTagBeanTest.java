/*
 * Builds a DotMarkBean from a parsed mark record and checks what it shows: the tag with the
 * highest count, only the tags it knows, and the record's timestamp.
 */
package com.tortavo.classcommonlib.ui.dots;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.ui.dots.dotmark.DotMarkBean;

import org.junit.Test;

public class DotTagBeanTest {

    @Test
    public void aDotShowsItsMostMarkedTagAndKnownTagsOnly() {
        // Per tag id, tag 1 has 2 marks, tag 4 has 7 and tag 99 has 9.
        DotMarkBean bean = new DotMarkBean(JSON.parseObject("{\"ts\":42,\"data\":{\"1\":2,\"4\":7,\"99\":9}}"));

        // Tag 4 leads among the known tags with 7 marks, so its colour and count are shown.
        assertEquals("#BF2D3A", bean.getColor());
        assertEquals(7, bean.getCount());
        // Tag 99 is left out, leaving two tags.
        assertEquals(2, bean.getDotTagBeanList().size());
        assertEquals(42, bean.getFirstTag().getTs());
        // the preset tags are copied, so marks don't change them
        assertEquals(0, DotsTagCreater.getDotTag("4").getCount());
    }
}
