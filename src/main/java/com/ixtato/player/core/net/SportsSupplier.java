/*
 * A no-argument function bound to one SportsData and an int kind; each invoke calls a static
 * SportsData builder and returns its result without keeping it.
 */
package com.ixtato.player.core.net;

import kotlin.jvm.functions.Function0;

public final class SportsSupplier implements Function0<Object>
{
    public final int kind;
    public final SportsData data;
    
    public SportsSupplier(final SportsData data, final int n) {
        this.kind = n;
        this.data = data;
    }
    
    @Override
    public final Object invoke() {
        // kind selects which value of SportsData is built
        switch (this.kind) {
            case 0:
                return SportsData.buildLeagueByKey(this.data);
            // Every kind other than 0, negatives included, builds the lookup index.
            default:
                return SportsData.buildLookupIndex(this.data);
        }
    }
}
