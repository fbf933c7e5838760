package com.nortavan.feelu.utils;
