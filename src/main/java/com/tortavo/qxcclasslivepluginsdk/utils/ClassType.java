package com.tortavo.qxcclasslivepluginsdk.utils;

/**
 * The dual-teacher class type of ClassTypeAndUpMediaNotify: 1 the master room (it pushes the
 * stream), 3 a slave room (it follows the master); any other value (2 by default) an ordinary class.
 */
public class ClassType {
    public static final int MASTER = 1;
    public static final int SLAVE = 3;

    public static boolean isMaster(int classType) {
        return classType == MASTER;
    }

    public static boolean isSlave(int classType) {
        return classType == SLAVE;
    }
}
