/*
 * Resume state for ProfileHolder.loadHeroDetails. On resumption it records the result, sets
 * label's sign bit to mark re-entry and calls loadHeroDetails on the same profile with itself as
 * the continuation. The holder, entry and details fields are typed slots for a ProfileHolder, a
 * HeroTitle and a HeroDetails.
 */
package app.home;

import app.profile.ProfileHolder;
import com.ixtato.player.data.HeroDetails;
import com.ixtato.player.data.HeroTitle;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HeroProfileContinuation extends ContinuationImpl {
    public ProfileHolder holder;
    public HeroTitle entry;
    public HeroDetails details;
    public Object result;
    public int label;
    public final ProfileHolder profile;

    public HeroProfileContinuation(ProfileHolder profileHolder, Continuation continuation) {
        super(continuation);
        this.profile = profileHolder;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.profile.loadHeroDetails(null, null, this);
    }
}
