package com.tortavo.classcommonlib.chooseoption;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Option labels per question type: 0 true/false, 1 yes/no (always two options), 2 lettered choices.
 */
class QuestionData {

    static final Map<Integer, List<String>> msgTypeMap = new HashMap<>();

    static {
        msgTypeMap.put(0, Arrays.asList("对", "错"));
        msgTypeMap.put(1, Arrays.asList("是", "否"));
        msgTypeMap.put(2, Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H"));
    }
}
