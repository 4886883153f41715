package com.galnevel.sections.catalog.entity;

/**
 * A tag badge of the catalog screen with its selected state. Ordered by name, so a TreeSet sorts
 * the badges and drops duplicate names.
 */
public class TagItemModel implements Comparable<TagItemModel> {
    private String name;
    private boolean selected;

    public TagItemModel(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(TagItemModel other) {
        return name.compareTo(other.name);
    }
}
