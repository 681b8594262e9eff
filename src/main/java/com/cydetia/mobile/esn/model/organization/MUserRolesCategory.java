/*
 * Describes a role category by id and name, with equality defined on the id alone so that two
 * instances with matching ids count as the same category.
 */
package com.cydetia.mobile.esn.model.organization;

import java.io.Serializable;

public class MUserRolesCategory implements Serializable{
	
	private static final long serialVersionUID = 5170688474094369658L;
	
	private String roleCategoryID;
	private String roleCategoryName;
	
	@Override
	public boolean equals(Object object)
	{  
        if(object == null)
        	return false;
        
        // Two categories match when their ids are equal ignoring case, so "Admin" and "ADMIN" are
        // equal. Names are not compared, and any object that is not a category yields false.
        if (object instanceof MUserRolesCategory)
        {  
        	MUserRolesCategory user = (MUserRolesCategory) object;  
            return this.getRoleCategoryID().equalsIgnoreCase(user.getRoleCategoryID());  
        }  
        return false;  
    }  
	
	@Override  
    public int hashCode()  
    {  
		 // Falls back in order: the id's hash, then the name's hash when the id is null, then the
		 // identity hash when both are null.
		 if(roleCategoryID != null)  
	            return roleCategoryID.hashCode();  
	     if(roleCategoryName != null)  
	            return roleCategoryName.hashCode();  
	     return super.hashCode();  
    }  
	
	public String getRoleCategoryID() {
		return roleCategoryID;
	}

	public void setRoleCategoryID(String roleCategoryID) {
		this.roleCategoryID = roleCategoryID;
	}

	public String getRoleCategoryName() {
		return roleCategoryName;
	}

	public void setRoleCategoryName(String roleCategoryName) {
		this.roleCategoryName = roleCategoryName;
	}	
}
