/*
 * Pairs a command type code with two payload slots, a preset menu and an action. Nothing here ties
 * the type to which slot is filled, so readers must check the type themselves before using either
 * payload.
 */
package com.cydetia.mobile.esn.model.command;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

public class MCommand implements Serializable {

	private static final long serialVersionUID = 5324558339240883279L;
	/**
	 * The type codes are boxed Integers, so compare them with equals rather than ==.
	 */
	public static final Integer COMMAND_TYPE_NONE = 0;
	public static final Integer COMMAND_TYPE_PRESETMENU = 1;//页签菜单
	public static final Integer COMMAND_TYPE_ACTION = 2;//action
	public static final Integer COMMAND_TYPE_LOGIN = 3;//登录
	
	private Integer commandType = MCommand.COMMAND_TYPE_NONE;
	private MPresetMenuMini presetMenuMini;
	private MAction action;
	
	public MPresetMenuMini getPresetMenuMini() {
		return presetMenuMini;
	}
	public void setPresetMenuMini(MPresetMenuMini presetMenuMini) {
		this.presetMenuMini = presetMenuMini;
	}
	public Integer getCommandType() {
		return commandType;
	}
	public void setCommandType(Integer commandType) {
		this.commandType = commandType;
	}
	public MAction getAction() {
		return action;
	}
	public void setAction(MAction action) {
		this.action = action;
	}
}
