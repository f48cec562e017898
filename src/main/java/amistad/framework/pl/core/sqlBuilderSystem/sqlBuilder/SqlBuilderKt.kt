package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder
