/*
 * greenDAO session that builds the data access objects for the four tree node entities from a
 * shared configuration map and registers each under its entity class. Each configuration is cloned
 * before its identity scope is set up, so the cache of loaded entities belongs to this session
 * alone. clear empties those caches without touching stored rows.
 */
package com.solnetia.ledcenter3.greendao.dao;

import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig itemNodeDaoConfig;
    private final DaoConfig programNodeDaoConfig;
    private final DaoConfig screenNodeDaoConfig;
    private final DaoConfig windowNodeDaoConfig;

    private final ItemNodeDao itemNodeDao;
    private final ProgramNodeDao programNodeDao;
    private final ScreenNodeDao screenNodeDao;
    private final WindowNodeDao windowNodeDao;

    /**
     * type selects the identity scope kind for all four configurations. The map must hold an entry
     * for each DAO class, since a missing one makes get return null and clone throw
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        itemNodeDaoConfig = daoConfigMap.get(ItemNodeDao.class).clone();
        itemNodeDaoConfig.initIdentityScope(type);

        programNodeDaoConfig = daoConfigMap.get(ProgramNodeDao.class).clone();
        programNodeDaoConfig.initIdentityScope(type);

        screenNodeDaoConfig = daoConfigMap.get(ScreenNodeDao.class).clone();
        screenNodeDaoConfig.initIdentityScope(type);

        windowNodeDaoConfig = daoConfigMap.get(WindowNodeDao.class).clone();
        windowNodeDaoConfig.initIdentityScope(type);

        // Built after every config is initialized, since each DAO keeps its config and a reference
        // to this session.
        itemNodeDao = new ItemNodeDao(itemNodeDaoConfig, this);
        programNodeDao = new ProgramNodeDao(programNodeDaoConfig, this);
        screenNodeDao = new ScreenNodeDao(screenNodeDaoConfig, this);
        windowNodeDao = new WindowNodeDao(windowNodeDaoConfig, this);

        // Registration maps entity classes to DAOs so the session's generic insert, load and
        // delete calls find the right one.
        registerDao(ItemNode.class, itemNodeDao);
        registerDao(ProgramNode.class, programNodeDao);
        registerDao(ScreenNode.class, screenNodeDao);
        registerDao(WindowNode.class, windowNodeDao);
    }

    public void clear() {
        itemNodeDaoConfig.clearIdentityScope();
        programNodeDaoConfig.clearIdentityScope();
        screenNodeDaoConfig.clearIdentityScope();
        windowNodeDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so all callers share its
     * identity scope.
     */
    public ItemNodeDao getItemNodeDao() {
        return itemNodeDao;
    }

    public ProgramNodeDao getProgramNodeDao() {
        return programNodeDao;
    }

    public ScreenNodeDao getScreenNodeDao() {
        return screenNodeDao;
    }

    public WindowNodeDao getWindowNodeDao() {
        return windowNodeDao;
    }

}
