/*
 * Repository for RouteNode entities. It adds nothing to the base loading methods.
 */
package amistad.framework.pl.treespotframework.repository.router

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.treespotframework.repository.base.Repository
import amistad.framework.pl.treespotframework.router.RouteNode

class RouteNodeRepository(converter: Converter<RouteNode>) : Repository<RouteNode>(converter)
