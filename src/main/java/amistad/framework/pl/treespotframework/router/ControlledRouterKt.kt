package amistad.framework.pl.treespotframework.router
