/*
 * Pairs each remote endpoint with the entity class that describes its response. GETTEXTPARAMS is
 * the only constant.
 */
package cn.cytetec.das;

import cn.cytetec.entity.OakGetTextParamsEntity;

/**
 * 接口：地址与返回的实体
 */
public enum OakHttpReq {

	GETTEXTPARAMS("http://portal.example/index.php", OakGetTextParamsEntity.class);

	private final String path;
	private final Class<?> entityClass;

	OakHttpReq(String path, Class<?> entityClass) {
		this.path = path;
		this.entityClass = entityClass;
	}

	public String getPath() {
		return path;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}
}
