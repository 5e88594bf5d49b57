package app.signin

/**
 * The tabs of the sign-in screen. The screen picks its content by ordinal: LOGIN (0) shows the pairing code
 * with its instructions, CODE (1) the field an activation code is typed into.
 */
enum class SignInMode { LOGIN, CODE }
