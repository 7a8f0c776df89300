package com.obletix;

/** The settings store under the name the driver and the engine use for it. */
public class Config extends Settings
{
}
