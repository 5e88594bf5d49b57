package app.navigation;

import L.Y0_2;

import app.root.RootScreen;
import app.theme.ThemeColors;
import com.ixtato.player.data.AppSettings2;
import com.ixtato.player.data.AppSettings3;
import com.ixtato.player.data.BrandConfig;

/**
 * Composable bodies chosen by mode. Mode 0 renders RootScreen.Content. Mode 1 wraps LOGIN_LAMBDA
 * in AppTheme. Mode 2 shows a remembered click action with SETTINGS_GROUP_LAMBDA. Mode 3 and every
 * higher mode show text from a string resource.
 */
public final class ScreenContent2 implements B4.e_2 {
    public static final ScreenContent2 PLAYER_SCREEN = new ScreenContent2(0);
    public static final ScreenContent2 SETTINGS_SCREEN = new ScreenContent2(1);
    public static final ScreenContent2 SUBTITLE_SCREEN = new ScreenContent2(2);
    public static final ScreenContent2 AUDIO_SCREEN = new ScreenContent2(3);
    public static final ScreenContent2 INFO_SCREEN = new ScreenContent2(4);

    public final int mode;

    public ScreenContent2(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.mode) {
            case 0: {
                L.r_2 composer = (L.r_2) p1;
                // The body is skipped through composer.S() only when the low two bits of p2 equal
                // 2 and composer.D() is true. Any other combination runs it.
                if ((((Number) p2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    RootScreen.Content(0, composer);
                }
                return o4.x_2.a;
            }
            case 1: {
                L.r_2 composer = (L.r_2) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    // brandState.getValue() is dereferenced below without a null check, while
                    // settings is null-checked. Keep that difference if the starting values
                    // change.
                    Y0_2 brandState = L.d_2.x(AppSettings2.getBrandRepository().getBrandConfig(), new BrandConfig(), null,
                            composer, 0, 2);
                    AppSettings3 settings = (AppSettings3) L.d_2.x(AppSettings2.getSettingsRepository().getSettings(),
                            null, null, composer, 48, 2).getValue();
                    e0.u_2 accent = null;
                    e0.u_2 overrideAccent;
                    // A non-blank accent override from the settings wins over the brand's accent color
                    if (settings != null) {
                        String override = settings.getAccentOverride();
                        if (override != null) {
                            if (K4.o_2.D0(override)) {
                                override = null;
                            }
                            if (override != null) {
                                overrideAccent = ThemeColors.parseColor(override);
                            } else {
                                overrideAccent = null;
                            }
                        } else {
                            overrideAccent = null;
                        }
                    } else {
                        overrideAccent = null;
                    }
                    // If parseColor yields null for the override, the brand accent is used
                    // instead. If both are missing, AppTheme receives a null accent.
                    if (overrideAccent == null) {
                        String brandAccent = ((BrandConfig) brandState.getValue()).getAccentColor();
                        if (brandAccent != null) {
                            accent = ThemeColors.parseColor(brandAccent);
                        }
                    } else {
                        accent = overrideAccent;
                    }
                    ThemeColors.AppTheme(accent, ComposableCache.LOGIN_LAMBDA, composer, 48);
                }
                return o4.x_2.a;
            }
            case 2: {
                L.r_2 composer = (L.r_2) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    // Calls to Y(1038868208) and q(false) are made on the same path, so keep them
                    // paired when editing this block.
                    composer.Y(1038868208);
                    Object remembered = composer.N();
                    // The ClickActions instance is created only when N() returns L.m_2.a. It is
                    // then stored with i0 so later passes reuse the same object.
                    if (remembered == L.m_2.a) {
                        remembered = new ClickActions(1);
                        composer.i0(remembered);
                    }
                    B4.a_2 onClick = (B4.a_2) remembered;
                    composer.q(false);
                    I.j0_2.d(onClick, null, false, null, null, null, null, null, null,
                            ComposableCache.SETTINGS_GROUP_LAMBDA, composer, 805306374);
                }
                return o4.x_2.a;
            }
            case 3: {
                L.r_2 composer = (L.r_2) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    // This branch and the default differ only in the string resource id. The
                    // default also catches any mode above 4.
                    I.x0_2.b(e3.a_2.V(2131558705, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return o4.x_2.a;
            }
            default: {
                L.r_2 composer = (L.r_2) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    I.x0_2.b(e3.a_2.V(2131558704, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return o4.x_2.a;
            }
        }
    }
}
