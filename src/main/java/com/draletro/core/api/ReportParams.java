package com.draletro.core.api;

/** Host-supplied report values; the core only keeps them (AppDataCenter.reportParams). */
public class ReportParams {
}
