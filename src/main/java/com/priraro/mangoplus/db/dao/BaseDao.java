/*
 * Empty abstract parent that every DAO in this package extends; it adds no fields or methods.
 */
package com.priraro.mangoplus.db.dao;

public abstract class BaseDao {
}
