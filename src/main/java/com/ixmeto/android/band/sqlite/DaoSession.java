/*
 * Builds a greenDAO session that joins seven DAOs over one SQLiteDatabase. For each DAO class, the
 * constructor clones the config from the shared map and gives the clone its own identity scope of
 * the requested type. This keeps cached entities separate from other sessions built from the same
 * map. It then creates each DAO with its config and registers it under its entity class. clear()
 * empties those per-session caches.
 */
package com.ixmeto.android.band.sqlite;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; this session owns their identity scopes.
     */
    private final DaoConfig stepDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig sumstepDaoConfig;
    private final DaoConfig airDaoConfig;
    private final DaoConfig ultracioletDaoConfig;
    private final DaoConfig tdsDaoConfig;
    private final DaoConfig pmPushDaoConfig;

    private final StepDao stepDao;
    private final SleepDao sleepDao;
    private final SumstepDao sumstepDao;
    private final AirDao airDao;
    private final UltracioletDao ultracioletDao;
    private final TdsDao tdsDao;
    private final PmPushDao pmPushDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the seven DAO classes, because clone is called on
        // whatever get returns. initIdentityScope must follow the clone, so the shared original
        // never receives this session's scope.
        stepDaoConfig = daoConfigMap.get(StepDao.class).clone();
        stepDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        sumstepDaoConfig = daoConfigMap.get(SumstepDao.class).clone();
        sumstepDaoConfig.initIdentityScope(type);

        airDaoConfig = daoConfigMap.get(AirDao.class).clone();
        airDaoConfig.initIdentityScope(type);

        ultracioletDaoConfig = daoConfigMap.get(UltracioletDao.class).clone();
        ultracioletDaoConfig.initIdentityScope(type);

        tdsDaoConfig = daoConfigMap.get(TdsDao.class).clone();
        tdsDaoConfig.initIdentityScope(type);

        pmPushDaoConfig = daoConfigMap.get(PmPushDao.class).clone();
        pmPushDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, since each DAO keeps the
        // config it is given.
        stepDao = new StepDao(stepDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        sumstepDao = new SumstepDao(sumstepDaoConfig, this);
        airDao = new AirDao(airDaoConfig, this);
        ultracioletDao = new UltracioletDao(ultracioletDaoConfig, this);
        tdsDao = new TdsDao(tdsDaoConfig, this);
        pmPushDao = new PmPushDao(pmPushDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the base session's generic entity
        // calls can find the right DAO from an object's class.
        registerDao(Step.class, stepDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(Sumstep.class, sumstepDao);
        registerDao(Air.class, airDao);
        registerDao(Ultraciolet.class, ultracioletDao);
        registerDao(Tds.class, tdsDao);
        registerDao(PmPush.class, pmPushDao);
    }

    /**
     * Only the cached entity objects are dropped; database rows stay untouched, and later loads
     * read them again from the database.
     */
    public void clear() {
        stepDaoConfig.getIdentityScope().clear();
        sleepDaoConfig.getIdentityScope().clear();
        sumstepDaoConfig.getIdentityScope().clear();
        airDaoConfig.getIdentityScope().clear();
        ultracioletDaoConfig.getIdentityScope().clear();
        tdsDaoConfig.getIdentityScope().clear();
        pmPushDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the single DAO instances built in the constructor, which live as long as
     * this session.
     */
    public StepDao getStepDao() {
        return stepDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SumstepDao getSumstepDao() {
        return sumstepDao;
    }

    public AirDao getAirDao() {
        return airDao;
    }

    public UltracioletDao getUltracioletDao() {
        return ultracioletDao;
    }

    public TdsDao getTdsDao() {
        return tdsDao;
    }

    public PmPushDao getPmPushDao() {
        return pmPushDao;
    }

}
