/*
 * Keeps the paused state of ProfileRepository.removeProfile: saved locals in tempA and tempB, the
 * resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

    public final class ExportContinuation extends ContinuationImpl {
       Object tempA;
        Object tempB;
       Object result;
        int label;
        final ProfileRepository repository;

        public ExportContinuation(ProfileRepository repository, Continuation continuation) {
            super(continuation);
            this.repository = repository;
        }

         @Override
        public final Object invokeSuspend(Object obj) {
            this.result = obj;
            // Sets the sign bit of label to mark a resumption, then re-enters removeProfile with
            // this object and a null argument.
            this.label |= Integer.MIN_VALUE;
            return this.repository.removeProfile(null, this);
        }
    }
