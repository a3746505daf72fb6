package com.priraro.mangoplus.db.dao;

/**
 * Hands out DAOs by class; the same as InstanceFactory.createInstance under the name that
 * the gathering screens use.
 */
public class DaoFactory {
	public static <T> T getDao(Class<T> daoClass) {
		return InstanceFactory.createInstance(daoClass);
	}
}
