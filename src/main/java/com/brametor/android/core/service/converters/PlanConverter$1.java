package com.brametor.android.core.service.converters;
