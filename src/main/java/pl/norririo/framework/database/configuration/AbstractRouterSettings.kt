/*
 * Router configuration: subclasses give the color param id for segments and may replace the
 * default palette JSON.
 */
package pl.norririo.framework.database.configuration

abstract class AbstractRouterSettings {

    abstract val segmentColorParamId: Int

    /**
     * JSON array of ParamModel entries, parsed by ColorParamMemory only when no list has been
     * saved yet.
     */
    open val defaultColorParamsJson = """
        [{"param_id":4,"param_name":"zielony","name":"zielony","values":[6604800]},{"param_id":5,"param_name":"czerwony","name":"czerwony","values":[13107200]},{"param_id":6,"param_name":"żółty","name":"żółty","values":[16762880]},{"param_id":7,"param_name":"niebieski","name":"niebieski","values":[25800]},{"param_id":8,"param_name":"czarny","name":"czarny","values":[0]},{"param_id":9,"param_name":"szary","name":"szary","values":[6579300]}]
    """.trimIndent()
}
