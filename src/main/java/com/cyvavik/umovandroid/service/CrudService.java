/*
 * Sends each create, read, update, delete and count call to the DAO given at construction and
 * returns the DAO's result unchanged. Subclasses reach that same DAO through getDAO for their own
 * queries.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Set;

/**
 * Service over one DAO: the common create, read, update and delete calls.
 */
public abstract class CrudService<T> extends Service {

	/**
	 * Set once and shared by every call. Subclasses cast it back to their own DAO type to reach
	 * their extra queries.
	 */
	private final DAO<T> dao;

	public CrudService(DAO<T> dao) {
		// The service takes its context from the DAO, so a null dao throws here.
		super(dao.getContext());
		this.dao = dao;
	}

	public DAO<T> getDAO() {
		return dao;
	}

	public DataResult<T> create(T entity) {
		return dao.create(entity);
	}

	/**
	 * With setGeneratedId false the entity keeps its id after the insert.
	 */
	public DataResult<T> create(T entity, boolean setGeneratedId) {
		return dao.create(entity, setGeneratedId);
	}

	public DataResult<T> update(T entity) {
		return dao.update(entity);
	}

	public DataResult<T> createOrUpdate(T entity) {
		return dao.createOrUpdate(entity);
	}

	public DataResult<T> delete(T entity) {
		return dao.delete(entity);
	}

	public DataResult<T> deleteAll() {
		return dao.deleteAll();
	}

	public DataResult<T> deleteIn(Set<Long> ids) {
		return dao.deleteIn(ids);
	}

	public DataResult<T> retrieve(T entity) {
		return dao.retrieve(entity);
	}

	public T retrieveById(long id) {
		return dao.retrieveById(id);
	}

	public DataResult<T> retrieveAll() {
		return dao.retrieveAll();
	}

	public int getRecordsCount() {
		return dao.getRecordsCount();
	}
}
