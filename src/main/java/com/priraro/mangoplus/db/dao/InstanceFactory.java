package com.priraro.mangoplus.db.dao;

public class InstanceFactory {
	/**
	 * Returns null, after printing the trace, when instantiation throws.
	 */
	public static Object createInstance(Class clazz){
		Object obj = null;
		try{
			obj = clazz.newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}

}
