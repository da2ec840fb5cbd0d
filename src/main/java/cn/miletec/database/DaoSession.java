/*
 * Builds the greenDAO session for the two entity tables. Each DAO gets its own clone of the shared
 * config, with an identity scope of the given type. Each DAO is then registered against its entity
 * class, so the base session can route entity operations to it.
 */
package cn.miletec.database;

import android.database.sqlite.SQLiteDatabase;

import cn.miletec.database.model.ProductSearchHistory;
import cn.miletec.database.model.Statistics;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {


    private final DaoConfig statisticsDaoConfig;
    private final DaoConfig productSearchHistoryDaoConfig;

    private final StatisticsDao statisticsDao;
    private final ProductSearchHistoryDao productSearchHistoryDao;
    
    
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config held in daoConfigMap.
        // The map must hold an entry for each DAO class, or get returns null here.
        statisticsDaoConfig = daoConfigMap.get(StatisticsDao.class).clone();
        statisticsDaoConfig.initIdentityScope(type);

        productSearchHistoryDaoConfig = daoConfigMap.get(ProductSearchHistoryDao.class).clone();
        productSearchHistoryDaoConfig.initIdentityScope(type);
        
        statisticsDao = new StatisticsDao(statisticsDaoConfig, this);
        productSearchHistoryDao=new ProductSearchHistoryDao(productSearchHistoryDaoConfig,this);

        registerDao(Statistics.class, statisticsDao);
        registerDao(ProductSearchHistory.class, productSearchHistoryDao);
    }
    
    /**
     * Empties both identity scopes, so later loads read rows from the database instead of
     * returning cached entity objects.
     */
    public void clear() {
        statisticsDaoConfig.getIdentityScope().clear();
        productSearchHistoryDaoConfig.getIdentityScope().clear();
    }

    public StatisticsDao getStatisticsDao() {
        return statisticsDao;
    }


	public ProductSearchHistoryDao getProductSearchHistoryDao() {
		return productSearchHistoryDao;
	}

}
