package com.galtenor.xiaogou.data.auth
