/*
 * Copies fields between ScopeModel and the contact, group, organisation and role models, with one
 * method for each direction. Each method creates a new target and copies only when the source is
 * non-null, so a null source yields an empty object rather than null.
 */
package com.cydetia.view.feed.util;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.organization.MOrg;
import com.cydetia.mobile.esn.model.organization.MUserRole;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;

public class ScopeConvertor {
	
	/**
	 * The description joins department and position with one space, each passed through
	 * StringUtil.filterNull; scopeToContact copies no description back, so department and position
	 * do not survive a round trip.
	 */
	public static ScopeModel contactToScope(MContactPerson mCommp){
			ScopeModel scope=new ScopeModel();
			if(null!=mCommp){
				scope.setID(mCommp.getpID());
				scope.setName(mCommp.getpName());
				scope.setPy(mCommp.getPy());
				scope.setJm(mCommp.getJm());
				scope.setDesc(StringUtil.filterNull(mCommp.getDep())+" "+StringUtil.filterNull(mCommp.getPos()));
			}
			return scope;
	}
	
	public static MContactPerson scopeToContact(ScopeModel scope){
		MContactPerson mCommp=new MContactPerson();
		if(null!=scope){
			mCommp.setpID(scope.getID());
			mCommp.setpName(scope.getName());
			mCommp.setPy(scope.getPy());
			mCommp.setJm(scope.getJm());
		}
		return mCommp;
}
	/**
	 * Groups carry only ID and name across.
	 */
	public static MGroup scopeToGroup(ScopeModel scope){
		MGroup mCommp=new MGroup();
		if(null!=scope){
			mCommp.setgID(scope.getID());
			mCommp.setgName(scope.getName());
		}
		return mCommp;
	}
	public static ScopeModel groupToScope(MGroup mCommp){
		ScopeModel scope=new ScopeModel();
		if(null!=mCommp){
			scope.setID(mCommp.getgID());
			scope.setName(mCommp.getgName());
		}
		return scope;
	}

	/**
	 * Organisations carry six fields in each direction, including sub-department, child flag, org
	 * type and sid, so orgToScope and scopeToOrg round-trip all of them.
	 */
	public static ScopeModel orgToScope(MOrg mCommp){
		ScopeModel scope=new ScopeModel();
		if(null!=mCommp){
			scope.setID(mCommp.getDeptID());
			scope.setName(mCommp.getDeptName());
			scope.setSubDept(mCommp.getSubDept());
			scope.setHavaChild(mCommp.isHavaChild());
			scope.setOrgType(mCommp.getOrgType());
			scope.setSid(mCommp.getSid());
		}
		return scope;
}
	public static MOrg scopeToOrg(ScopeModel scope){
		MOrg mCommp=new MOrg();
		if(null!=scope){
			mCommp.setDeptID(scope.getID());
			mCommp.setDeptName(scope.getName());
			mCommp.setSubDept(scope.getSubDept());
			mCommp.setHavaChild(scope.isHavaChild());
			mCommp.setOrgType(scope.getOrgType());
			mCommp.setSid(scope.getSid());
		}
		return mCommp;
	}
	
	/**
	 * Roles carry only ID and name.
	 */
	public static ScopeModel roleToScope(MUserRole mCommp){
		ScopeModel scope=new ScopeModel();
		if(null!=mCommp){
			scope.setID(mCommp.getRoleID());
			scope.setName(mCommp.getRoleName());
		}
		return scope;
	}
	
	public static MUserRole scopeToRole(ScopeModel scope){
		MUserRole mCommp=new MUserRole();
		if(null!=scope){
			mCommp.setRoleID(scope.getID());
			mCommp.setRoleName(scope.getName());
		}
		return mCommp;
	}

}
