package startup

/** One-shot flags of the process start. */
object StartupFlags {
    /** True until the first live screen of this process has consumed it (a launch, not a return to the screen). */
    @JvmField var freshLaunch = true
}
