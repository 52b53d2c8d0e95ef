package com.syrara.iliziumig.model;

import com.syrara.iliziumig.view.custom.expandable.TwoLevelExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for data source for elements in the Help fragment
 */
public class ExpandableTopicWrapper implements TwoLevelExpandableAdapter.DataSet {
    String mName;                   // Title of the help fragment
    /**
     * The constructor replaces this initial list, so passing null leaves mTexts null.
     */
    ArrayList<String> mTexts = new ArrayList<>();   // Texts in the help fragment

    public ExpandableTopicWrapper(String name, ArrayList<String> texts) {
        mName = name;
        mTexts = texts;
    }

    @Override
    public List getChildren() {
        return mTexts;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }

    public ArrayList<String> getTexts() {
        return mTexts;
    }
    /**
     * Replaces the texts list; getChildren then returns the new list.
     */
    public void setTexts(ArrayList<String> texts) {
        this.mTexts = texts;
    }

    @Override
    public Object getData() {
        return this;
    }
}
