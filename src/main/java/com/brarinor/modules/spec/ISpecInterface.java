/*
 * Host callbacks for setting a fragment title and switching tabs by id.
 */
package com.brarinor.modules.spec;

public interface ISpecInterface {
	
	/**
	 * 设置Fragment标题
	 */
	void setFragmentTitle(String title);
	
	/**
	 * 根据选择的id切换标签
	 */
	void switchSpecViewById(int checkedId);
}
