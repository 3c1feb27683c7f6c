package com.tortavo.classcommonlib.recycler;

import java.util.ArrayList;

/**
 * Turns some data into MultipleItemEntity rows, collected in ENTITES.
 */
public abstract class DataConverter {

    protected final ArrayList<MultipleItemEntity> ENTITES = new ArrayList<>();

    public abstract ArrayList<MultipleItemEntity> convert();
}
