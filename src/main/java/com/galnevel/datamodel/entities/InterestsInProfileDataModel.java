/*
 * Holds an interest's id and name plus whether its toggle is selected; id and name start null and
 * the flag starts false until set.
 */
package com.galnevel.datamodel.entities;

public class InterestsInProfileDataModel implements ITypeData {

    private boolean isToggleSelected;
    private String id = null;
    private String name = null;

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
    public void setToggleSelected(boolean isToggleSelected) {
        this.isToggleSelected = isToggleSelected;
    }


    /**
     * Returns the fixed type 0 for every instance.
     */
    @Override
    public int getType() {
        return 0;
    }

}
