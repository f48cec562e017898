package pl.norririo.framework.database.databaseManager
