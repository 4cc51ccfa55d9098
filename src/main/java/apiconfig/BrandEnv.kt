package apiconfig

typealias BrandEnv = com.zenvetia.core.net.Env
