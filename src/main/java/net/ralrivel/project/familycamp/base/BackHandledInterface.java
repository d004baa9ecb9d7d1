/*
 * Lets a host activity be told which fragment is currently selected.
 */
package net.ralrivel.project.familycamp.base;

/**
 * 这个接口是让宿主Activity实现的，目的是获取当前选中的Fragment
 */
public interface BackHandledInterface {

	public abstract void setSelectedFragment(BaseFragment selectedFragment);

}
