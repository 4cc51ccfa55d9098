// Stand-in backend: the endpoint groups; each registers its paths on the server.
package stubserver

fun interface RouteGroup {
    fun register(server: StubServer)
}

object Routes {
    val all: List<RouteGroup> = listOf(
        LearnRoutes,
        DownloadRoutes,
        BbsRoutes,
        FindRoutes,
        VipRoutes,
        VideoRoutes,
        HomeRoutes,
        MallRoutes,
        LoginRoutes,
        MineRoutes,
        FoodRoutes,
        WebRoutes,
        MiscRoutes,
        ActRoutes,
    )
}
