/*
 * Plain custom ad state callbacks, with no additions, that the provider's loadCustom reports to.
 */
package com.netease.cloudmusic.neadunion.core.inf

import com.netease.cloudmusic.neadunion.core.ad.custom.NEAdUnionCustomAd

interface NEAdUnionCustomAdResultProviderListener :
        BaseNEAdUnionAdStateListener<NEAdUnionCustomAd> {
}
