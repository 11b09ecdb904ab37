package com.netease.cloudmusic.neadunion.core
