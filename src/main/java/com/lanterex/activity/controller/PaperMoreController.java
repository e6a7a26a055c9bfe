/*
 * Empty class with no fields or methods.
 */
package com.lanterex.activity.controller;

public class PaperMoreController {
}
