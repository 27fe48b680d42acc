package app.cyletix.wear

// 물리 뒤로 버튼 라우터.
// 열려 있는 화면이 자신의 핸들러로 액션을 등록한다.
//
// short = 단일 탭
// long  = 길게 누름
// double = 빠르게 두 번
// 각 핸들러는 처리되면 true, 그렇지 않으면 false 를 반환. 핸들러가 없으면 false.
object BackButton {
    /**
     * Volatile so a handler set on one thread is visible on another.
     */
    @Volatile var shortHandler: (() -> Boolean)? = null
    @Volatile var longHandler: (() -> Boolean)? = null
    @Volatile var doubleHandler: (() -> Boolean)? = null

    /**
     * Any single registered action counts as active.
     */
    fun active(): Boolean = shortHandler != null || longHandler != null || doubleHandler != null

    fun short(): Boolean = shortHandler?.invoke() ?: false
    fun long(): Boolean = longHandler?.invoke() ?: false
    fun double(): Boolean = doubleHandler?.invoke() ?: false
}
