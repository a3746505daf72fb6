/*
 * Creates objects reflectively through the no-argument constructor; any failure is printed and
 * null is returned, so callers must handle null.
 */
package com.priraro.mangoplus.db.dao;

public class InstanceFactory {
	public static <T> T createInstance(Class<T> clazz){
		T obj = null;
		try{
			obj = clazz.newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}

	public static <T> T getInstance(Class<T> clazz){
		return createInstance(clazz);
	}

}
