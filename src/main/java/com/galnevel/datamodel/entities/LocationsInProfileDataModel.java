/*
 * Holds one location entry in a profile: an id, a name, and a toggle flag that starts false.
 * getType returns the constant 0 for every instance.
 */
package com.galnevel.datamodel.entities;

public class LocationsInProfileDataModel implements ITypeData {

    private String id;
    private String name;
    private boolean isToggleSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isToggleSelected() {
        return isToggleSelected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToggleSelected(boolean toggleSelected) {
        isToggleSelected = toggleSelected;
    }

    /**
     * Returns 0 whatever the field values are.
     */
    @Override
    public int getType() {
        return 0;
    }
}
